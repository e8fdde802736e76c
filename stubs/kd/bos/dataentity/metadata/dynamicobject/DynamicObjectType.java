// Stand-in for the Kingdee Cosmic platform's DynamicObjectType: an entity or entry and its typed fields,
// built by MetadataServiceHelper from the module's metadata file.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DynamicObjectType {

    private final String name;

    private final String pkName;

    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name, String pkName) {
        this.name = name;
        this.pkName = pkName;
    }

    public String getName() {
        return name;
    }

    public String getPkName() {
        return pkName;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public Property getProperty(String propertyName) {
        IDataEntityProperty property = properties.get(propertyName);
        if (property == null) {
            throw new KDException(name + " has no property " + propertyName);
        }
        return (Property) property;
    }

    /** A copy of the source under this type, field by field, its entry rows and references copied too. */
    public DynamicObject copyOf(DynamicObject source) {
        DynamicObject target = new DynamicObject(this);
        for (IDataEntityProperty property : properties) {
            Object value = source.get(property.getName());
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getDataEntityType().copyOf((DynamicObject) value);
            }
            target.set(property, value);
        }
        return target;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A field: kind text, decimal, long, int, boolean, date, ref (refEntity names the base data) or entry (rows of
     * itemType).
     */
    public static class Property implements IDataEntityProperty {

        private final String name;

        private final String displayName;

        private final String kind;

        private final String refEntity;

        private final DynamicObjectType itemType;

        public Property(String name, String displayName, String kind, String refEntity, DynamicObjectType itemType) {
            this.name = name;
            this.displayName = displayName;
            this.kind = kind;
            this.refEntity = refEntity;
            this.itemType = itemType;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        public DynamicObjectType getItemType() {
            return itemType;
        }

        public Object newValue() {
            switch (kind) {
                case "text":
                    return "";
                case "decimal":
                    return BigDecimal.ZERO;
                case "long":
                    return 0L;
                case "int":
                    return 0;
                case "boolean":
                    return false;
                case "entry":
                    return new DynamicObjectCollection(itemType);
                default:
                    return null;
            }
        }

        public Object convert(Object value) {
            if (value == null) {
                return "entry".equals(kind) ? newValue() : null;
            }
            switch (kind) {
                case "text":
                    return value.toString();
                case "decimal":
                    return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
                case "long":
                    return Long.valueOf(value.toString());
                case "int":
                    return Integer.valueOf(value.toString());
                case "boolean":
                    return Boolean.valueOf(value.toString());
                case "ref":
                    return value instanceof DynamicObject ? value : BusinessDataServiceHelper.loadSingle(value, refEntity);
                case "entry":
                    DynamicObjectCollection rows = new DynamicObjectCollection(itemType);
                    for (DynamicObject row : (DynamicObjectCollection) value) {
                        rows.add(itemType.copyOf(row));
                    }
                    return rows;
                default:
                    return value;
            }
        }
    }
}
