/*
 * Checks the pieces the job tests build on, one at a time and without driving the UI.
 * ChannelType.getType is tested on codes and on null, and BeanParser and ListParser on good and
 * bad JSON. RestWebserviceTask is tested on which answers land in CachingUtils, and
 * GeneralListAdapter on which view holder each kind of row gets.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.CachingUtils;
import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.model.beans.server.NoRecord;
import com.elbeto.kazoz.android.model.parser.BeanParser;
import com.elbeto.kazoz.android.model.parser.ListParser;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.viewholders.CountryViewHolder;
import com.elbeto.kazoz.android.view.viewholders.NoRecordViewHolder;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: channel ids, the parsers, the request cache, the list rows. */
public class RulesTest extends AppTest {

    @Test
    public void channelTypeKnowsTheCodesIdsAndNothingElse() {
        // "37" and "108" map to their channels, an unlisted code gives NONE and null gives
        // UNKNOWN, so the two failure cases stay apart.
        assertEquals(ChannelType.MUSIC, ChannelType.getType("37"));
        assertEquals(ChannelType.ISLAMIC, ChannelType.getType("108"));
        assertEquals(ChannelType.NONE, ChannelType.getType("999"));
        assertEquals(ChannelType.UNKNOWN, ChannelType.getType(null));
    }

    @Test
    public void parsersReadABeanAndAListAndGiveNullForBadJson() {
        // The JSON has a key beyond the ones checked, so the parse must succeed despite it.
        String jordan = "{\"country_id\":\"62\",\"country_name_en\":\"Jordan\",\"extra\":1}";
        Country country = (Country) new BeanParser().parse(Country.class, jordan);
        assertEquals("62", country.countryId);
        // The list parser reads an array of the same object twice and gives a list of two Country
        // beans.
        List<?> list = (List<?>) new ListParser().parse(Country.class, "[" + jordan + "," + jordan + "]");
        assertEquals(2, list.size());
        assertTrue(list.get(1) instanceof Country);
        // Broken JSON, and a single object handed to the list parser, both yield null rather than
        // an exception.
        assertNull(new BeanParser().parse(Country.class, "{not json"));
        assertNull(new ListParser().parse(Country.class, jordan));
    }

    @Test
    public void onlyAnswersThatParsedAreCachedUnderTheirRequestKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RestWebserviceTask countries = new RestWebserviceTask(context, WebserviceType.COUNTRY_LIST);
        countries.execute();
        waitUntil("the country list in the cache", () ->
                CachingUtils.getCachedData(context, countries.getRequestKey(new String[0])) != null);
        assertTrue(CachingUtils.getCachedData(context, countries.getRequestKey(new String[0])).contains("Jordan"));

        final boolean[] answered = {false};
        // The same array is later passed to getRequestKey, so the key checked is the one this
        // request used.
        String[] unknownItem = {"no-such-item", "37", "jo", "1", "0"};
        RestWebserviceTask details = new RestWebserviceTask(context, WebserviceType.GET_ITEM_DETAILS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean newResponse) {
                // The override only records that an answer arrived, and the test waits on that
                // flag.
                answered[0] = true;
            }
        };
        details.execute(unknownItem);
        waitUntil("the refusal", () -> answered[0]);
        // A short pause lets any cache write that follows the answer land before the check that
        // nothing was stored.
        Thread.sleep(200);
        assertNull(CachingUtils.getCachedData(context, details.getRequestKey(unknownItem)));
    }

    @Test
    public void eachRowGetsTheHolderOfItsListItemType() {
        Context context = RuntimeEnvironment.getApplication();
        GeneralListAdapter adapter = new GeneralListAdapter(context,
                Arrays.asList(new Country("62", "jo", "", "Jordan", "962"), new NoRecord()), null);
        FrameLayout parent = new FrameLayout(context);
        // Each position's view type is passed to onCreateViewHolder, so a Country row gets a
        // CountryViewHolder and a NoRecord row gets a NoRecordViewHolder.
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof CountryViewHolder);
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)) instanceof NoRecordViewHolder);
    }
}
