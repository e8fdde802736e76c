// Stand-in for the Kingdee Cosmic platform's metadata service: reads the entities, their fields, entry tables and
// registered operations from the module's metadata file, md_metadata.json.
// A field is "kind[:base data entity][ caption]" (kinds: text, decimal, long, int, boolean, date, ref, multi);
// an object is an entry, "@table" naming its table; "@base" takes another entity's fields.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Property;
import kd.bos.exception.KDException;

public class MetadataServiceHelper {

    private static final JsonNode METADATA = read();

    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();

    /** Entry table name to {entity, entry}. */
    private static final Map<String, String[]> TABLES = new HashMap<>();

    static {
        JsonNode entities = METADATA.get("entities");
        for (Iterator<String> names = entities.fieldNames(); names.hasNext();) {
            String name = names.next();
            DynamicObjectType type = new DynamicObjectType(name, "id");
            addProperties(name, type, entities.get(entities.get(name).path("@base").asText(name)));
            addProperties(name, type, entities.get(name));
            TYPES.put(name, type);
        }
    }

    private static JsonNode read() {
        try (InputStream in = MetadataServiceHelper.class.getResourceAsStream("/md_metadata.json")) {
            return new ObjectMapper().readTree(in);
        } catch (IOException e) {
            throw new KDException(e.getMessage());
        }
    }

    private static void addProperties(String entityName, DynamicObjectType type, JsonNode fields) {
        if (type.getProperties().get("id") == null) {
            type.getProperties().add(new Property("id", "id", "long", null, null));
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = fields.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> field = it.next();
            String name = field.getKey();
            if (name.startsWith("@") || type.getProperties().get(name) != null) {
                continue;
            }
            if (field.getValue().isObject()) {
                DynamicObjectType entryType = new DynamicObjectType(name, "id");
                entryType.getProperties().add(new Property("seq", "seq", "int", null, null));
                addProperties(entityName, entryType, field.getValue());
                type.getProperties().add(new Property(name, name, "entry", null, entryType));
                if (field.getValue().has("@table")) {
                    TABLES.put(field.getValue().get("@table").asText(), new String[] { entityName, name });
                }
                continue;
            }
            String[] spec = field.getValue().asText().split(" ", 2);
            String[] kind = spec[0].split(":");
            String caption = spec.length > 1 ? spec[1] : name;
            if ("multi".equals(kind[0])) {
                DynamicObjectType rowType = new DynamicObjectType(name, "pkid");
                rowType.getProperties().add(new Property("pkid", "pkid", "long", null, null));
                rowType.getProperties().add(new Property("fbasedataid", caption, "ref", kind[1], null));
                type.getProperties().add(new Property(name, caption, "entry", null, rowType));
            } else {
                type.getProperties().add(new Property(name, caption, kind[0], kind.length > 1 ? kind[1] : null, null));
            }
        }
    }

    public static DynamicObjectType getDataEntityType(String entityName) {
        DynamicObjectType type = TYPES.get(entityName);
        if (type == null) {
            throw new KDException("no entity " + entityName);
        }
        return type;
    }

    /** The operation registered under the key on the entity: its type, validators and services. */
    public static JsonNode getOperation(String entityName, String operateKey) {
        JsonNode operation = METADATA.get("operations").path(entityName).get(operateKey);
        if (operation == null) {
            throw new KDException("no operation " + operateKey + " on " + entityName);
        }
        return operation;
    }

    /** The entity and entry whose rows the table holds, or null. */
    public static String[] getEntryOfTable(String tableName) {
        return TABLES.get(tableName.toLowerCase());
    }
}
