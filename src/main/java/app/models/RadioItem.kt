/*
 * One entry of a radio choice list: an id, its shown title, and an untyped value that the caller
 * casts back.
 */
package app.models

data class RadioItem(val id: Int, val title: String, val value: Any)
