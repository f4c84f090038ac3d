/*
 * Holds a content screen's product categories and products in two LiveData holders and remembers
 * the selected category id. Selecting a category rebuilds the category list with only matching
 * entries marked selected, publishes it, and requests that category's products. The no-argument
 * getProductList repeats the request for the remembered category.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.data.ProductCateItem;
import com.tellerix.audio.data.response.ProductInfo;
import com.selviro.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentViewModel extends ViewModel {
    public static final String TAG = "ContentViewModel";
    /**
     * Unlike the other ViewModels, these holders are created eagerly, so getters never return
     * null.
     */
    private final MutableLiveData<List<ProductInfo>> productListLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<ProductCateItem>> productCateListLiveData = new MutableLiveData<>();
    private String curCateId;

    public MutableLiveData<List<ProductInfo>> getProductListLiveData() {
        return productListLiveData;
    }

    public MutableLiveData<List<ProductCateItem>> getProductCateListLiveData() {
        return productCateListLiveData;
    }


    public void getProductList() {
        // With no remembered category, a null or empty id, nothing is requested.
        if (StringUtil.isNullOrEmpty(curCateId)) {
            return;
        }
        getProductList(curCateId);
    }


    public void selectCate(String cateId) {
        List<ProductCateItem> oldList = getProductCateListLiveData().getValue();
        // With no categories loaded yet, the selection is ignored and curCateId keeps its old
        // value.
        if (oldList == null || oldList.isEmpty()) {
            return;
        }
        List<ProductCateItem> newList = new ArrayList<>();
        for (ProductCateItem item : oldList) {
            // Cloning leaves the previously posted items unchanged and gives observers fresh
            // instances.
            ProductCateItem newItem = item.cloneNew();
            // Every item whose id matches is selected; an unknown id leaves none selected.
            newItem.setSelect(StringUtil.isEqual(item.getCateId(), cateId));
            newList.add(newItem);
        }
        curCateId = cateId;
        // postValue is asynchronous, so reading getValue right after this may still return the old
        // list.
        getProductCateListLiveData().postValue(newList);
        getProductList(cateId);
    }


    public void getCateList() {

    }

    public void getProductList(String cateId) {
    }
}
