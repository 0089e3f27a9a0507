package bidding;

/** Told when the user deletes a staged bid from a bid list. */
public interface BidRemovalListener {
    void onBidRemoved(int position);
}
