package com.tellerix.audio.data;

/**
 * A product category tab of the catalogue and whether it is selected.
 */
public class ProductCateItem {
    private final String cateId;
    private final String name;
    private boolean select;

    public ProductCateItem(String cateId, String name) {
        this.cateId = cateId;
        this.name = name;
    }

    public ProductCateItem cloneNew() {
        ProductCateItem item = new ProductCateItem(cateId, name);
        item.select = select;
        return item;
    }

    public String getCateId() {
        return cateId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
