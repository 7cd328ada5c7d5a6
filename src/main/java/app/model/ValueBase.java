package app.model;

public abstract class ValueBase {
    /**
     * Every subclass starts at 1 until setId is called.
     */
    private int value = 1;

    public final int getId() {
        return this.value;
    }

    public final void setId(int value) {
        this.value = value;
    }
}
