package adapter;

/** Told which roulette digit was tapped. */
public interface DigitSelectListener {
    void onDigitSelected(String digit);
}
