/*
 * Stand-in for MotionToast's MotionToastStyle (www.sanju.motiontoast), which no registry here serves:
 * the styles the app uses, each with the colour of its title.
 */
package www.sanju.motiontoast;

public enum MotionToastStyle {
    SUCCESS(0xFF81C784), ERROR(0xFFE57373), WARNING(0xFFFFD54F);

    final int color;

    MotionToastStyle(int color) {
        this.color = color;
    }
}
