/*
 * Holds one bid of a bid history as strings, as they were received. GameHistoryAdapter reads the
 * game, session, sub-game, digits, points, total amount, time, win amount and declared fields.
 */
package history;

/**
 * One bid of a bid history; declared is "1" once its result is out.
 */
public class GameHistoryItem {

    /**
     * All fields are final strings, so numbers such as winAmt are parsed only where they are used.
     */
    public final String id, fromTime, toTime, gameName, subGame, session, digits, points, pointPerPrice, totalAmt,
            winAmt, declared, dateTime;

    /**
     * Parameters follow the same order as the fields, so callers must pass values by position in
     * this order.
     */
    public GameHistoryItem(String id, String fromTime, String toTime, String gameName, String subGame, String session,
                           String digits, String points, String pointPerPrice, String totalAmt, String winAmt,
                           String declared, String dateTime) {
        this.id = id;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.gameName = gameName;
        this.subGame = subGame;
        this.session = session;
        this.digits = digits;
        this.points = points;
        this.pointPerPrice = pointPerPrice;
        this.totalAmt = totalAmt;
        this.winAmt = winAmt;
        this.declared = declared;
        this.dateTime = dateTime;
    }
}
