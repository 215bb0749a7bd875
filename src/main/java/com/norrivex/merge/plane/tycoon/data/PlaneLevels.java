/*
 * Builds plane level lists from the metadata id list named PlaneListMeta, and treats ids where id
 * / 10000 is 0 as base planes. bindData must run first so that gameData and meta are set.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.badlogic.gdx.utils.Array;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;

/**
 * 飞机等级信息
 */
public class PlaneLevels {
    private Player player;
    private Player.GameData gameData;
    private JsonMeta meta;

    public PlaneLevels(Player player) {
        this.player = player;
    }

    public void bindData() {
        this.gameData = player.gameData;
        this.meta = player.metaData;
    }

    /**
     * 获取所有可用的飞机等级列表
     */
    public Array<Integer> getAvailablePlaneLevels() {
        Array<Integer> allPlanes = meta.idListByFile.get("PlaneListMeta");
        Array<Integer> result = new Array<>();

        // The cap uses the size of the whole list, which counts every id. With maxUnlockPlaneId 5
        // and 30 ids, maxId is 6, and ids 1 to 6, if present, map to display levels 6 down to 1.
        int maxId = gameData.maxUnlockPlaneId + 1;
        if (maxId >= allPlanes.size) {
            maxId = allPlanes.size;
        }

        for (int planeId : allPlanes) {
            if (planeId / 10000 == 0 && planeId <= maxId) {
                int displayLevel = maxId - (planeId - 1);
                result.add(displayLevel);
            }
        }

        return result;
    }

    /**
     * 获取基础飞机数量（id / 10000 为 0 的飞机）
     */
    public int countBasePlanes() {
        Array<Integer> allPlanes = meta.idListByFile.get("PlaneListMeta");
        int count = 0;
        for (int planeId : allPlanes) {
            if (planeId / 10000 == 0) {
                count++;
            }
        }
        return count;
    }
}
