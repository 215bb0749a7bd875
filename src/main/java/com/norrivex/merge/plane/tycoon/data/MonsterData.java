/*
 * Holds up to five monster slots, each with a monster id, a config id and BigInt hit points; unset
 * slots stay null and are skipped by the count.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.ui.BigInt;
import com.norrivex.merge.plane.tycoon.IMeta;

public class MonsterData implements IMeta {
    MonsterDataEntry[] monsterDataList = new MonsterDataEntry[5]; // 注意如果改动 monster数量，需要修改这个数

    public int getMonsterCount(){
        int cnt = 0;
        for (int i = 0; i < monsterDataList.length; i++) {
            if(monsterDataList[i]==null){continue;}
            cnt++;
        }
        return cnt;
    }
    public MonsterDataEntry getMonsterDataEntry(int index) {
        // Returns null for an unset slot and throws ArrayIndexOutOfBoundsException for an index
        // outside 0 to 4.
        return monsterDataList[index];
    }

    public static class MonsterDataEntry implements IMeta{
        protected int monsterId = -1;
        protected int configId = -1;
        protected BigInt hp;

        public void setConfigId(int configId) {
            this.configId = configId;
        }

        public void setMonsterId(int monsterId) {
            this.monsterId = monsterId;
        }

        public void setHp(BigInt hp) {
            this.hp = hp;
        }

    }
}
