package app.model;

public abstract class ValueBase {
    /**
     * Every subclass starts at 1 until setValue is called.
     */
    private int value = 1;

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
