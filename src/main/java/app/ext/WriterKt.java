package app.ext;

import java.io.BufferedWriter;

public final class WriterKt {

    /**
     * Writes the line followed by a line separator.
     */
    public static final void writeLine(BufferedWriter writer, String line) {
        try {
            writer.write(line);
            writer.newLine();
        } catch (Throwable thrown) {
            // The original exception, such as an IOException, propagates unchanged. This throw
            // never completes normally; its return type only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no ClassCastException occurs and checked exceptions pass
        // through undeclared.
        throw (T) thrown;
    }
}
