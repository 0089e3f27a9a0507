package bidding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorritro.golden_lib.R;

import java.util.List;

/** The staged bids of the screens whose bids carry no type shown: number and points only. */
public class BidAdapter2 extends BidAdapter {

    public BidAdapter2(android.content.Context context, List<Bid> bids, BidRemovalListener listener) {
        super(context, bids, listener);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.bid_row2, parent, false));
    }
}
