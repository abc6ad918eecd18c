package FenvaDor;

/** A request to set an option to a value, or to query it (value null). */
public class OptionRequest {

    private final String name;
    private final String value;

    public OptionRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean is(String option) {
        return name.equalsIgnoreCase(option);
    }

    public boolean isQuery() {
        return value == null;
    }

    public int intValue() {
        return Integer.parseInt(value.trim());
    }
}
