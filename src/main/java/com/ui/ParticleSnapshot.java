/*
 * Holds a copy of a ParticleData's origin, size, rotation and scale taken at construction, so
 * later changes to the data do not alter it.
 */
package com.ui;

class ParticleSnapshot {
    float originX = 0.f;
    float originY = 0.f;
    float width = 0.0f;
    float height = 0.0f;
    float rotation = 0.0f;
    float scale = 0.0f;

    public ParticleSnapshot(ParticleData data) {
        this.originX = data.originX;
        this.originY = data.originY;
        this.width = data.width;
        this.height = data.height;
        this.rotation = data.rotation;
        this.scale = data.scale;
    }
}
