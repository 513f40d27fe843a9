/*
 * Tracks Manager entries and the subset that holds no position, moving entries between a position
 * and the available list as they are consumed, recycled or created.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

public class ItemPool {
    public List<Manager> items; //所有的条目,只加不删
    public List<Manager> available; //可用的条目
    public int nextId;

    public int getNextId() {
        return nextId;
    }

    /**
     * The price level of the next hire: it rises by one with each manager acquired.
     */
    public int getCost() {
        return nextId;
    }

    public List<Manager> getAvailable() {
        return available;
    }

    //初始化可用的条目
    public void setItems(List<Manager> items) {
        this.items = items;
        available = new ArrayList<>();
        for (int i=0;i<items.size();++i) {
            Manager e = items.get(i);
            // Position -1 means the entry is not placed, and only such entries start out as
            // available.
            if (e.getPosition() == -1) {
                available.add(e);
            }
        }
        // With 3 loaded items nextId becomes 3, so the pre-increment in acquire hands out id 4
        // next.
        nextId = items.size();
    }

    public Manager acquire(Manager consumed, int to) {
        //创建一个新的条目
        Manager newEntry = new Manager();
        newEntry.setId(++nextId);
        register(newEntry);
        items.add(newEntry);
        // An id of -1 makes the new entry take the target position itself; otherwise the new entry
        // goes to available and the consumed entry is returned.
        if (consumed.getId() == -1) {
            newEntry.setPosition(to);
            return newEntry;
        }
        newEntry.setPosition(-1);
        available.add(newEntry);
        return consumed;
    }

    public void consume(Manager entry, Manager added, int to) {
        // The entry takes the target position; added goes back to available only when its id is
        // not -1.
        entry.setPosition(to);
        available.remove(entry);
        if (added.getId() != -1) {
            added.setPosition(-1);
            available.add(added);
        }
    }

    public void recycle(Manager entry) {
        entry.setPosition(-1);
        // Nothing checks for duplicates, so recycling an entry that is already in available lists
        // it twice.
        available.add(entry);
    }

    public void register(Manager entry) {
        // 总是抛出 NullPointerException
        throw null;
    }

    //根据id找到条目
    public Manager findById(int id) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getId() == id) {
                return items.get(i);
            }
        }
        // A miss returns a fresh Manager instead of null.
        return new Manager();
    }

    public Manager getManager(int id) {
        return findById(id);
    }

    //获得所有条目
    public List<Manager> getItems() {
        return items;
    }
}
