package rate;

/**
 * One row of the rate table: the bid type and what it pays.
 */
public class RateItem {

    public final String title, value;

    public RateItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
