/*
 * Loads the mask catalog and pairs each mask with its section. Sections are parsed first into a
 * map by id, then each item looks up its section_id there, so masks of one section share one
 * MaskSection object.
 */
package com.dalsaza.lite.api.masks

import com.vk.api.base.ApiRequest
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskSection
import com.vk.dto.masks.MasksListItem
import org.json.JSONObject

/** The masks catalog, section by section; voip asks for the masks of calls. */
class MasksGetCatalog(voip: Boolean) : ApiRequest<ArrayList<MasksListItem>>("masks.getCatalog") {
    init {
        if (voip) paramString("type", "voip")
    }

    override fun parseResponse(json: JSONObject): ArrayList<MasksListItem> {
        val response = json.getJSONObject("response")
        val sections = response.getJSONArray("sections")
        val items = response.getJSONArray("items")
        // associate keeps the later entry when two sections share an id.
        val byId = (0 until sections.length()).map { sections.getJSONObject(it) }.associate {
            it.getInt("id") to MaskSection(it.getInt("id"), it.optString("title"), null, false, 0)
        }
        return (0 until items.length()).mapTo(ArrayList()) {
            val mask = items.getJSONObject(it)
            // getValue throws NoSuchElementException if a mask names a section id missing from
            // sections.
            MasksListItem(Mask(mask), byId.getValue(mask.getInt("section_id")))
        }
    }
}
