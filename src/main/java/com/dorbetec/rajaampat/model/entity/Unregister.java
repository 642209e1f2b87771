/*
 * Persisted action string plus a list of UnregCard entries. REQUEST and CONFIRM are the action
 * values this class defines.
 */
package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

import java.util.List;

@Table
public class Unregister {
    /**
     * Constants for setAction; nothing in the class restricts action to these two values.
     */
    public static final String REQUEST = "request";
    public static final String CONFIRM = "confirm";

    @SerializedName("action")
    String action;

    @SerializedName("cards")
    List<UnregCard> cards;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<UnregCard> getCards() {
        return cards;
    }

    public void setCards(List<UnregCard> cards) {
        this.cards = cards;
    }
}
