/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item that names its view type.
 * Kotlin, so that a Kotlin bean can implement it with `override val itemType: Int` (Java sees getItemType()).
 */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
