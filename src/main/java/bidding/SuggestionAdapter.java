package bidding;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Suggestions of a number field (AutoCompleteTextView): the numbers starting with what is typed.
 * The row layout is a single TextView.
 */
public class SuggestionAdapter extends ArrayAdapter<BidNumber> {

    public SuggestionAdapter(Context context, int rowLayout, List<BidNumber> numbers) {
        super(context, rowLayout, numbers);
    }
}
