package adapters;

/**
 * One market, game slot or result row of the lists.
 */
public class BidHistoryItem {

    public final String id, name, market, fromTime, toTime, result, forceClose, gameDate;

    public BidHistoryItem(String id, String name) {
        this(id, name, "", "", "", "", "", "");
    }

    public BidHistoryItem(String id, String name, String market, String fromTime, String toTime, String result,
                          String forceClose, String gameDate) {
        this.id = id;
        this.name = name;
        this.market = market;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.result = result;
        this.forceClose = forceClose;
        this.gameDate = gameDate;
    }
}
