package unnamed;

/**
 * Null checks for values and parameters. Each method throws a NullPointerException naming the
 * value when it is null, and does nothing otherwise.
 */
public final class ParamCheck {

    public static void checkValueNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkValueNotNull(value, name);
    }

    public static void requireParam(Object value, String name) {
        checkValueNotNull(value, name);
    }

    public static void checkParam(Object value, String name) {
        checkValueNotNull(value, name);
    }
}
