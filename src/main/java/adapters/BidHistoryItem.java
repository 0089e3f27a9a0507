package adapters;

/**
 * One market, game slot or result row of the lists.
 */
public class BidHistoryItem {

    public final String id, name, market, fromTime, toTime, result, forceClose, gameDate;

    public BidHistoryItem(String id, String name) {
        this(id, name, "", "", "", "", "", "");
    }

    /** A starline slot of the bid lists: its time (name) in the market typeKey, titled typeName. */
    public BidHistoryItem(String id, String name, String typeKey, String typeName) {
        this(id, typeName, typeKey, name, "", "", "", "");
    }

    /** A starline slot with its result: name is the market's title, fromTime the slot's time. */
    public BidHistoryItem(String id, String name, String market, String fromTime, String result, String forceClose,
                          String gameDate) {
        this(id, name, market, fromTime, "", result, forceClose, gameDate);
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

    /** A roulette slot: its times, declared digit and whether it is closed ("1"). */
    public BidHistoryItem(String id, String fromTime, String toTime, String result, String close) {
        this(id, "", "", fromTime, toTime, result, close, "");
    }

    /** A gali desawar market or result: its open time and jodi. */
    public BidHistoryItem(String id, String name, String fromTime, String result, String forceClose, String gameDate) {
        this(id, name, "", fromTime, "", result, forceClose, gameDate);
    }
}
