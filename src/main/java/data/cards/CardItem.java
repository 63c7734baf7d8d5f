/*
 * Gson fills these fields by JSON name; a field missing from the reply stays null, or 0 for rate.
 */
package data.cards;

/**
 * A birthday card as the card server sends it.
 */
public class CardItem {

    private String id;
    private String imageUrl;
    private int rate;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getRate() {
        return rate;
    }
}
