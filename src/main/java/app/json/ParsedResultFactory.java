/*
 * Adapts the ParsedResult constructor to the ParsableFactory interface. ParsedResult.FACTORY uses
 * it.
 */
package app.json;

import app.parse.JsonReader;
import app.parse.Parsable;

public final class ParsedResultFactory implements Parsable.ParsableFactory {

    @Override
    public final Parsable create(JsonReader reader) {
        return new ParsedResult(reader);
    }
}
