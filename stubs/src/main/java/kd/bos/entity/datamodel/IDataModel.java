// Stand-in of the host platform's form data model.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    void setValue(String key, Object value);

    Object getValue(String key);

    DynamicObject getDataEntity(boolean includeEntries);
}
