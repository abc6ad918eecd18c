package FenvaDor;

import java.util.Map;

/**
 * Receives the rows of a query, each as column label to value.
 */
public interface SqlListener {
    void onRow(Map<String, Object> row);
}
