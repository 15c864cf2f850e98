package org.valdevan.orm;

/**
 * Generic persistence contract for entities of type T keyed by Long ids.
 */
public interface BaseService<T> {
    /**
     * 新增或者修改对象。
     *
     * @param obj 将要插入或者修改的对象。
     */
    public T saveAndModify(T obj);

    /**
     * 删除对象。
     *
     * @param id 将要删除对象的主键。
     */
    public boolean delete(Long id);


    /**
     * 获取对象。
     *
     * @param id 获取对象的主键id。
     * @return 获取对象。
     */
    public T get(Long id);
}
