/*
 * Holds fifteen parking slots, each with a plane id, hit points, a battle position and a state of
 * empty, standing or fighting.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norrivex.merge.plane.tycoon.IMeta;

public class ParkingData implements IMeta{
    Array<ParkDataEntry> parkList = new Array<>(ParkDataEntry.class);
    public ParkingData(){
        parkList.clear();
        // setSize leaves the new items null, so each slot is filled directly to make every index
        // from 0 to 14 non-null.
        parkList.setSize(15);
        for(int i=0; i<parkList.size;i++){
            parkList.items[i] = new ParkDataEntry();
        }

    }
    public ParkDataEntry getParkDataEntry(int id){
        // Out-of-range ids give null instead of throwing.
        if(id<0 ||  id>=parkList.size){
            return null;
        }
        return parkList.get(id);
    }

    private static  final  int PARK_STATE_EMPTY = 0;
    private static  final  int PARK_STATE_STAND = 1;
    private static  final  int PARK_STATE_FIGHTING = 2;

    public static class ParkDataEntry implements IMeta{
        public int planeId = -1;
        protected float hp = -1;
        protected int state = PARK_STATE_EMPTY;


        public Vector2 battlePos = new Vector2(0,0);
        void setEmpty(){
            // Clears the state and the plane id but keeps hp and battlePos.
            state = PARK_STATE_EMPTY;
            planeId = -1;
        }
        public void setAsStand() {
            state = PARK_STATE_STAND;
        }
        void setAsFighting() {
            state = PARK_STATE_FIGHTING;
        }

        public boolean isEmpty(){
            // A slot counts as empty when either its state is empty or no plane id is set, e.g. a
            // standing slot with id -1 is empty.
            return this.state == PARK_STATE_EMPTY || this.planeId==-1 ;
        }
        public boolean isPlane(){
            return this.planeId!=-1 ;
        }

        boolean isStand(){
            return this.state == PARK_STATE_STAND;
        }

        public boolean isFighting(){
            return this.state == PARK_STATE_FIGHTING;
        }

        void setBattlePos(Vector2 v){
            // Stores the given vector itself, so later changes to that vector move this slot's
            // position.
            this.battlePos = v;
        }

        void setHp(float hp){
            this.hp = hp;
        }
    }
}
