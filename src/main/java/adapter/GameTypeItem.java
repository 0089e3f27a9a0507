package adapter;

/** One bet type of a game-type picker, carrying the game it belongs to. */
public class GameTypeItem {

    public final String gameId, gameTitle, gameMarket, gameOpen, gameClose, typeId, typeTitle;
    public final int iconRes;

    public GameTypeItem(String gameId, String gameTitle, String gameMarket, String gameOpen, String gameClose,
                        String typeId, String typeTitle, int iconRes) {
        this.gameId = gameId;
        this.gameTitle = gameTitle;
        this.gameMarket = gameMarket;
        this.gameOpen = gameOpen;
        this.gameClose = gameClose;
        this.typeId = typeId;
        this.typeTitle = typeTitle;
        this.iconRes = iconRes;
    }
}
