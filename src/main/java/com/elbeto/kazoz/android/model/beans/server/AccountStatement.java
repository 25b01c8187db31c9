/*
 * Holds one page of an account statement, decoded by Jackson from the current_page, total_pages
 * and transactions keys. It is exposed to list code through Listable as an account-statement row.
 * Equality and hashing cover all three fields, so two pages match only when their page numbers
 * agree and their transaction lists are equal element by element.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class AccountStatement implements Listable {
    @JsonProperty("current_page")
    public int currentPage;
    @JsonProperty("total_pages")
    public int totalPages;
    @JsonProperty("transactions")
    public List<Transaction> transactions = new ArrayList<>();

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(currentPage).append(totalPages).append(transactions).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof AccountStatement)) {
            result = false;
        } else {
            AccountStatement rhs = ((AccountStatement) other);
            result = new EqualsBuilder().append(currentPage, rhs.currentPage).append(totalPages, rhs.totalPages).append(transactions, rhs.transactions).isEquals();
        }
        return result;
    }

    @Override
    public ListItemType getListItemType() {
        // The row type is fixed, so every statement instance renders as the same kind of list
        // item.
        return ListItemType.ACCOUNT_STATEMENT_ROW;
    }
}
