/*
 * Holds what a framework action returns: an optional message, a map called card and a list of
 * results, each null until set. The has methods test only for null, so an empty map or list still
 * counts as present.
 */
package com.altedex.core2;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 框架Action执行的返回值
 * </p>
 * 
 */
public class DataResult {
    private String message = null;
    private Map card = null;
    private List result = null;

    /**
     * A field that is still null prints as the text null rather than being left out.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Message:").append(message);
        builder.append("\tCard:").append(card);
        builder.append("\tResult:").append(result);
        return builder.toString();
    }

    public boolean hasMessage() {
        if (message != null)
            return true;
        return false;
    }

    public boolean hasCard() {
        if (card != null)
            return true;
        return false;
    }

    public boolean hasResult() {
        if (result != null)
            return true;
        return false;
    }

    public List getResult() {
        return result;
    }

    public Map getCard() {
        return card;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCard(Map card) {
        this.card = card;
    }

    public void setResult(List result) {
        this.result = result;
    }
}
