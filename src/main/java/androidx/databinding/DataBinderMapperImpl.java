/*
 * Data binding finds generated bindings through this merged mapper, which takes in the app
 * module's mapper and that mapper's dependencies.
 */
package androidx.databinding;

/**
 * The app's mapper: the app module's own, which brings in the mappers of the modules it depends on
 * (neatui, attachmentmanager, modulenoteeditor and the data-binding adapters).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.meldarix.zotero.DataBinderMapperImpl());
  }
}
