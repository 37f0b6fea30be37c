/*
 * Holds one coupon row: its id, use limits, time-slot length, two integer timestamps and two
 * texts. CouponModelDao reads and writes it through the getters, setters and the eight-argument
 * constructor. Every field is a nullable boxed value, except that the uses-per-time-slot getter
 * turns null into 0.
 */
package com.orange.w2paris.data.models.Coupon;

public class CouponModel {
    /**
     * Primary key, which CouponModelDao uses as the row key both on insert and on lookup.
     */
    private Integer id;
    private Integer total_max_uses;
    private Integer uses_per_time_slot;
    private Integer time_slot_duration;
    private Integer created_at;
    private Integer modified_at;
    private String pre_use_text;
    private String additional_informations;

    /**
     * Sets only the key and leaves every other field null.
     */
    public CouponModel(Integer id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order that CouponModelDao.readEntity passes, so
     * reordering these parameters would put cursor columns into the wrong fields.
     */
    public CouponModel(Integer id, Integer total_max_uses,
            Integer uses_per_time_slot, Integer time_slot_duration,
            Integer created_at, Integer modified_at, String pre_use_text,
            String additional_informations) {
        this.id = id;
        this.total_max_uses = total_max_uses;
        this.uses_per_time_slot = uses_per_time_slot;
        this.time_slot_duration = time_slot_duration;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.pre_use_text = pre_use_text;
        this.additional_informations = additional_informations;
    }

    public CouponModel() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTotal_max_uses() {
        return this.total_max_uses;
    }

    public void setTotal_max_uses(Integer total_max_uses) {
        this.total_max_uses = total_max_uses;
    }

    public Integer getTime_slot_duration() {
        return this.time_slot_duration;
    }

    public void setTime_slot_duration(Integer time_slot_duration) {
        this.time_slot_duration = time_slot_duration;
    }

    public Integer getCreated_at() {
        return this.created_at;
    }

    public void setCreated_at(Integer created_at) {
        this.created_at = created_at;
    }

    public Integer getModified_at() {
        return this.modified_at;
    }

    public void setModified_at(Integer modified_at) {
        this.modified_at = modified_at;
    }

    public String getPre_use_text() {
        return this.pre_use_text;
    }

    public void setPre_use_text(String pre_use_text) {
        this.pre_use_text = pre_use_text;
    }

    public String getAdditional_informations() {
        return additional_informations;
    }

    public void setAdditional_informations(String additional_informations) {
        this.additional_informations = additional_informations;
    }

    /**
     * Same as the eight-argument constructor, but leaves additional_informations null.
     */
    public CouponModel(Integer id, Integer total_max_uses,
            Integer uses_per_time_slot, Integer time_slot_duration,
            Integer created_at, Integer modified_at, String pre_use_text) {
        this.id = id;
        this.total_max_uses = total_max_uses;
        this.uses_per_time_slot = uses_per_time_slot;
        this.time_slot_duration = time_slot_duration;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.pre_use_text = pre_use_text;
    }
    /**
     * Returns 0 in place of null, so callers never unbox null. For example, a row whose
     * USES_PER_TIME_SLOT column is NULL reads back as 0 here, and CouponModelDao then binds 0
     * rather than NULL when that entity is saved again.
     */
    public Integer getUses_per_time_slot() {
        return this.uses_per_time_slot == null ? 0 : this.uses_per_time_slot;
    }

    public void setUses_per_time_slot(Integer uses_per_time_slot) {
        this.uses_per_time_slot = uses_per_time_slot;
    }
}
