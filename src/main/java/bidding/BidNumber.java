package bidding;

/**
 * A number of the server's number list (api/number_master.php); its text is what the suggestion
 * lists show.
 */
public class BidNumber {

    private final String number;

    public BidNumber(String number) {
        this.number = number;
    }

    public String value() {
        return number;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return number;
    }
}
