/*
 * Plain holder for a nullable Long id, the single field WTPStepDao stores.
 */
package com.orange.w2paris.data.models.dayTrip;

public class WTPStep {

    private Long id;

    public WTPStep() {
    }

    public WTPStep(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
