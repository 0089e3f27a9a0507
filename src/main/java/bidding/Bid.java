package bidding;

/**
 * One bid, or one entry of a number table: the number (digits or pana), its value (the points,
 * or in the pana tables the digit the pana belongs to) and its type (session, "sp"/"dp"/"tp",
 * "odd"/"even"...). The screens read the three parts under several names.
 */
public class Bid {

    private final String number, value, type;

    /** A bare number, e.g. a roulette digit. */
    public Bid(String number) {
        this(number, number, "");
    }

    /** A number picked from a table: it is its own value. */
    public Bid(String value, String type) {
        this(value, value, type);
    }

    public Bid(String number, String value, String type) {
        this.number = number;
        this.value = value;
        this.type = type;
    }

    public String number() {
        return number;
    }

    public String getNumber() {
        return number;
    }

    public String getDigits() {
        return number;
    }

    public String getDigit() {
        return number;
    }

    public String value() {
        return value;
    }

    public String getValue() {
        return value;
    }

    public String getPoints() {
        return value;
    }

    public String type() {
        return type;
    }

    public String getType() {
        return type;
    }

    public String getSession() {
        return type;
    }
}
