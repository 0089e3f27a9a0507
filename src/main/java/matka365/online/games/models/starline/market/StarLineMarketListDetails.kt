package matka365.online.games.models.starline.market

// Replies of calls that no screen here makes (the market kept in SharedData): no screen reads them.
class StarLineMarketListDetails
class StarLineMarket
