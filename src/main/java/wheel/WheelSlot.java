package wheel;

/**
 * One of the ten digits on the roulette wheel: its label, a count shown under it and its colour (ARGB).
 */
public class WheelSlot {

    public String label;
    public int count;
    public int color;
}
