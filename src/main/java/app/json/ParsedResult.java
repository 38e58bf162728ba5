/*
 * A Parsable record read field by field from a JsonReader. FACTORY builds it through
 * ParsedResultFactory.
 */
package app.json;

import app.executor.Logger2;
import app.parse.JsonReader;
import app.parse.Parsable;

import org.json.JSONException;

public final class ParsedResult implements Parsable {
    public static final Parsable.ParsableFactory<ParsedResult> FACTORY = new ParsedResultFactory();
    public String label;
    public int count;
    public long timestamp;
    public int limit;
    public int size;
    public int offset;

    /**
     * Fields are read strictly in declaration order. A JSONException is only logged, and every
     * field not yet reached keeps its default. For example, a failure at limit leaves label, count
     * and timestamp set, and limit, size and offset at 0.
     */
    public ParsedResult(JsonReader reader) {
        try {
            this.label = reader.readString();
            this.count = reader.readInt();
            this.timestamp = reader.readLong();
            this.limit = reader.readInt();
            this.size = reader.readInt();
            this.offset = reader.readInt();
        } catch (JSONException e) {
            Logger2.error("", e);
        }
    }

    public final int getCount() {
        return this.count;
    }

    public final int getLimit() {
        return this.limit;
    }
}
