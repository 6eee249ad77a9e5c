/*
 * Orders account categories by catalog name using a Chinese-locale Collator.
 */
package com.daltalin.android_renter.customize;

import com.daltalin.android_renter.model.entity.AccountCategoryEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 普通账号分类排序Comparator
 */
public class CommCateComparator implements Comparator<AccountCategoryEntity> {
    @Override
    public int compare(AccountCategoryEntity lhs, AccountCategoryEntity rhs) {
        // A Collator is fetched on every comparison, and it uses locale rules rather than raw char
        // order.
        return Collator.getInstance(Locale.CHINESE).compare(lhs.getCatalogName(), rhs.getCatalogName());
    }
}
