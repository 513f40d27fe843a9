/*
 * Holds the mine screen's game state and turns it into one JSON string under the key state of the
 * mine_data preferences, which load reads and save writes. Gameplay code reads and changes the
 * mines, lift and car through index-based helpers, while the manager pools, the wallet and the car
 * level live in shared singletons that load fills and save reads. After start, a Runnable on the
 * main looper ticks once a second and gives each registered skill timer and the fence timer its
 * state and time left, until release removes it. Skills are keyed by type_index strings, shared by
 * activateSkill, the timer methods and the saved skills object.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of the mine screen: the mines, the lift, the car and the wallet, saved as one record.
 * It also runs the one-second clock behind the managers' skills and the fence countdown.
 */
public class MineData {
    /**
     * A skill runs for 5 minutes, then cools down for 15 before it can be used again.
     */
    public static final long SKILL_ACTIVE = 5 * 60 * 1000L, SKILL_COOLDOWN = 15 * 60 * 1000L;
    /**
     * Milliseconds to load or unload at speed 1.
     */
    public static final long LOAD_TIME = 1000;
    /**
     * Milliseconds of one mining cycle at speed 1: the mining animations run 60 frames at 30 fps.
     */
    public static final long MINING_CYCLE = 2000;

    /**
     * Receives a timer's state on each tick, and also once right away, on the caller's thread,
     * when its timer is started.
     */
    public interface TimerCallback {
        /**
         * state: 1 running, 2 cooling down, 3 ready; for the fence 1 counting down, 3 done.
         */
        void onTick(int state, long timeLeft);
    }

    public Context context;
    /**
     * Each slot's position in this list is its mineralType when slots come from load or addMine,
     * and every index-based helper below takes that position.
     */
    public List<MineSlot> mines = new ArrayList<>();
    public LiftModel lift = new LiftModel();
    /**
     * Taken from SpinModel.getInstance() rather than built here; load restores its level through
     * setLevel.
     */
    public SpinModel car = SpinModel.getInstance();
    /**
     * Maps a skill key to the currentTimeMillis of its activation; entries survive save and load,
     * and a key with no entry reads as ready.
     */
    public Map<String, Long> skillStarts = new HashMap<>();
    /**
     * Holds the skill timers being ticked; a key leaves this map once it reports ready, or through
     * stopSkillTimer.
     */
    public Map<String, TimerCallback> skillCallbacks = new HashMap<>();
    /**
     * Null whenever no fence countdown is being delivered.
     */
    public TimerCallback fenceCallback;
    /**
     * Bound to the main looper, so the tick and the callbacks it drives run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps start from posting a second tick loop.
     */
    public boolean running;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Iterates over a copy because deliverSkill removes a key once its skill is ready, and
            // removing from the live map during iteration would break the loop.
            for (Map.Entry<String, TimerCallback> entry : new HashMap<>(skillCallbacks).entrySet()) {
                deliverSkill(entry.getKey(), entry.getValue());
            }
            if (fenceCallback != null) {
                deliverFence();
            }
            // Re-posts itself, so the clock runs once a second until release removes it from the
            // handler.
            handler.postDelayed(this, 1000);
        }
    };

    public MineData(Context context) {
        this.context = context;
    }

    public List<MineSlot> getMines() {
        return mines;
    }

    public LiftModel getLiftModel() {
        return lift;
    }

    public SpinModel getCarModel() {
        return car;
    }

    public void load() {
        // The empty default makes the JSONObject constructor throw, which sends a first run to the
        // catch branch below.
        String saved = InterProcessPreferences.create(context, "mine_data").getString("state", "");
        mines.clear();
        try {
            JSONObject state = new JSONObject(saved);
            JSONArray array = state.getJSONArray("mines");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Slots are rebuilt from their array position, so mineralType equals the index;
                // mining and miningProgress are not saved and start at their defaults.
                MineSlot slot = new MineSlot(i);
                slot.grade = item.getInt("grade");
                slot.managerType = item.getInt("manager");
                slot.income = new Income(item.getString("income"));
                mines.add(slot);
            }
            JSONObject liftState = state.getJSONObject("lift");
            lift.grade = liftState.getInt("grade");
            lift.managerType = liftState.getInt("manager");
            lift.stock = new Income(liftState.getString("stock"));
            JSONObject carState = state.getJSONObject("car");
            car.setLevel(carState.getInt("grade"));
            car.managerType = carState.getInt("manager");
            JSONObject skills = state.getJSONObject("skills");
            // skillStarts is not cleared first, so keys already in memory but absent from the save
            // are kept.
            for (java.util.Iterator<String> keys = skills.keys(); keys.hasNext(); ) {
                String key = keys.next();
                skillStarts.put(key, skills.getLong(key));
            }
            JSONObject wallet = state.getJSONObject("wallet");
            Wallet.getInstance().setAmount(new Income(wallet.getString("coins")));
            // superCoins carries the wallet's elapsed value and spins its count, the same fields
            // save writes under these keys.
            Wallet.getInstance().setElapsed(wallet.getLong("superCoins"));
            Wallet.getInstance().setCount(wallet.getInt("spins"));
            // The models' managerType is an id in these pools.
            JSONObject managers = state.getJSONObject("managers");
            LottieStyleFactory.getInstance().setItems(readManagers(managers, "lift"));
            UpgradeItemGenerator.getInstance().setItems(readManagers(managers, "mines"));
            SpeedUpPromo.getInstance().setItems(readManagers(managers, "car"));
        } catch (JSONException e) {
            // Nothing saved yet: a new game starts with the first mine and no managers.
            mines.clear();
            // Any JSONException lands here, including one thrown after the lift, car, skills or
            // wallet were partly read; those keep what was read while the mines reset to one.
            mines.add(new MineSlot(0));
            LottieStyleFactory.getInstance().setItems(new ArrayList<>());
            UpgradeItemGenerator.getInstance().setItems(new ArrayList<>());
            SpeedUpPromo.getInstance().setItems(new ArrayList<>());
        }
    }

    /**
     * Parses one manager pool with Gson; a missing key throws JSONException, which load handles
     * like an empty save.
     */
    public static List<Manager> readManagers(JSONObject managers, String key) throws JSONException {
        return new Gson().fromJson(managers.getJSONArray(key).toString(), new TypeToken<List<Manager>>() {}.getType());
    }

    public void save() {
        try {
            JSONArray array = new JSONArray();
            for (MineSlot slot : mines) {
                // Income is written as a plain decimal string, so load can rebuild it with the
                // String constructor.
                array.put(new JSONObject().put("grade", slot.grade).put("manager", slot.managerType)
                        .put("income", slot.income.toPlainString()));
            }
            JSONObject skills = new JSONObject();
            for (Map.Entry<String, Long> entry : skillStarts.entrySet()) {
                skills.put(entry.getKey(), entry.getValue());
            }
            Wallet wallet = Wallet.getInstance();
            // The lift is saved with stock plus its current load, so ore riding the lift returns
            // as stock on the next load; the manager pools go under the same lift, mines and car
            // keys that load reads.
            JSONObject state = new JSONObject().put("mines", array)
                    .put("lift", new JSONObject().put("grade", lift.grade).put("manager", lift.managerType)
                            .put("stock", lift.stock.add(lift.load).toPlainString()))
                    .put("car", new JSONObject().put("grade", car.getLevel()).put("manager", car.managerType))
                    .put("skills", skills)
                    .put("managers", new JSONObject()
                            .put("lift", new JSONArray(new Gson().toJson(LottieStyleFactory.getInstance().getItems())))
                            .put("mines", new JSONArray(new Gson().toJson(UpgradeItemGenerator.getInstance().getItems())))
                            .put("car", new JSONArray(new Gson().toJson(SpeedUpPromo.getInstance().getItems()))))
                    .put("wallet", new JSONObject().put("coins", wallet.getAmount().toPlainString())
                            .put("superCoins", wallet.getElapsed()).put("spins", wallet.getCount()));
            InterProcessPreferences.create(context, "mine_data").putString("state", state.toString());
        } catch (JSONException e) {
            // When building the JSON fails, nothing is written and the exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Starts the clock of the skills and the fence.
     */
    public void start() {
        if (!running) {
            running = true;
            // Posting rather than calling run delivers the first tick on the main looper's next
            // turn.
            handler.post(tick);
        }
    }

    public void release() {
        running = false;
        // Only drops the pending tick; registered callbacks and skill start times stay, so a later
        // start resumes them.
        handler.removeCallbacks(tick);
    }

    /**
     * The guide is over: the game is saved from now on.
     */
    public void finishGuide() {
        save();
    }

    public void initMine(int index) {
        mines.get(index).mining = false;
    }

    public void addMine() {
        // The new slot's mineralType is the current count: with three mines, it gets 3.
        mines.add(new MineSlot(mines.size()));
    }

    /**
     * One mining cycle of the mine adds its ore to what waits for the lift.
     */
    public void collectMine(int index) {
        MineSlot slot = mines.get(index);
        // Adds one cycle's rate from IncomeCalculator for this mine's mineral and grade.
        slot.income = slot.income.add(IncomeCalculator.getMineRate(slot.mineralType, slot.grade));
    }

    /**
     * The lift takes up to room from the floor; -1 when the floor has nothing.
     */
    public Income collectFromFloor(int index, Income room) {
        MineSlot slot = mines.get(index);
        // A floor holding zero or less returns the -1 marker and is left unchanged.
        if (slot.income.signum() <= 0) {
            return new Income("-1");
        }
        // Takes the smaller of the floor's ore and room: 30 on the floor with room 50 takes 30 and
        // leaves 0, while 80 with room 50 takes 50 and leaves 30.
        Income taken = slot.income.compareTo(room) <= 0 ? slot.income : room;
        slot.income = slot.income.subtract(taken);
        return taken;
    }

    /**
     * type 1: the lift loading at a floor; 3: the car loading.
     */
    public long getLoadDuration(int floorIndex, int type) {
        // Only type 1 scales with the lift's speed, so at speed 2 a load takes 1000 / 2 = 500 ms;
        // every other type takes the full 1000.
        return type == 1 ? (long) (LOAD_TIME / lift.getSpeed()) : LOAD_TIME;
    }

    public long getUnloadDuration(int type) {
        // Scales with the lift's speed whatever type is; speed 4 gives 250 ms.
        return (long) (LOAD_TIME / lift.getSpeed());
    }

    /**
     * Ore a second that the mines with a manager bring in, so mine without a tap.
     */
    public Income getIdleRate() {
        Income rate = Income.ZERO;
        for (MineSlot slot : mines) {
            // A negative managerType means no manager, so that mine adds nothing to the idle rate.
            if (slot.managerType >= 0) {
                rate = rate.add(IncomeCalculator.getMineRate(slot.mineralType, slot.grade));
            }
        }
        // Converts ore per cycle into ore per second: a summed rate of 10 gives 10 × 1000 / 2000 =
        // 5.
        return rate.multiply(new Income(1000)).divide(new Income(MINING_CYCLE), 4, 4);
    }

    /**
     * The grade bar fills over each ten grades: 14 lies in {10, 20}.
     */
    public int[] getGradeRange(int model, int value) {
        // Integer division rounds down to the ten below: 14 and 10 give {10, 20}, and 9 gives {0,
        // 10}.
        int low = value / 10 * 10;
        return new int[]{low, low + 10};
    }

    /**
     * Each tenth grade of anything earns 10 super coins.
     */
    public boolean rewardsSuperCoins(int type, int grade) {
        // Grade 20 passes and 21 does not, and grade 0 passes too; each passing call credits
        // again, so callers must make it once per grade reached.
        if (grade % 10 != 0) {
            return false;
        }
        Wallet.getInstance().setElapsed(Wallet.getInstance().getElapsed() + 10);
        return true;
    }

    public boolean hasMineManager(int index) {
        // A negative managerType means no manager; the setters store whatever id they get, -1
        // included.
        return mines.get(index).managerType >= 0;
    }

    public void setMineManager(int index, int managerType) {
        mines.get(index).managerType = managerType;
    }

    public boolean hasLiftManager() {
        return lift.managerType >= 0;
    }

    public void setLiftManager(int managerType) {
        lift.managerType = managerType;
    }

    public boolean hasCarManager() {
        return car.managerType >= 0;
    }

    public void setCarManager(int managerType) {
        car.managerType = managerType;
    }

    public void setMining(int index, boolean mining) {
        mines.get(index).mining = mining;
    }

    public float getMiningProgress(int index) {
        return mines.get(index).miningProgress;
    }

    public void setMiningProgress(int index, float progress) {
        mines.get(index).miningProgress = progress;
    }

    /**
     * type: 1 lift, 2 mine (index), 3 car.
     */
    public void activateSkill(int type, int index) {
        // Stamps the start time now, and calling again restarts the five-minute run; a skill on
        // mine 3 is keyed 2_3.
        skillStarts.put(type + "_" + index, System.currentTimeMillis());
    }

    public void startSkillTimer(int type, int index, TimerCallback callback) {
        skillCallbacks.put(type + "_" + index, callback);
        // Delivers at once, so the caller sees the state without waiting up to a second; a skill
        // that is already ready is removed again right away.
        deliverSkill(type + "_" + index, callback);
    }

    public void stopSkillTimer(int type, int index) {
        skillCallbacks.remove(type + "_" + index);
        // Removing the start time as well makes the skill read as ready from then on.
        skillStarts.remove(type + "_" + index);
    }

    public void startFenceTimer(TimerCallback callback) {
        fenceCallback = callback;
        // Delivers at once, the same way startSkillTimer does; an expired fence clears the
        // callback immediately.
        deliverFence();
    }

    public void resetFenceTimer() {
        // Stops fence deliveries and leaves the stored end time untouched.
        fenceCallback = null;
    }

    private void deliverSkill(String key, TimerCallback callback) {
        Long start = skillStarts.get(key);
        // With no recorded start, elapsed becomes Long.MAX_VALUE and the skill reads as ready.
        long elapsed = start == null ? Long.MAX_VALUE : System.currentTimeMillis() - start;
        if (elapsed < SKILL_ACTIVE) {
            // A skill started 2 minutes ago has 120000 ms elapsed, so it reports state 1 with
            // 180000 ms left.
            callback.onTick(1, SKILL_ACTIVE - elapsed);
        } else if (elapsed < SKILL_ACTIVE + SKILL_COOLDOWN) {
            // A skill started 10 minutes ago reports state 2 with 1200000 − 600000 = 600000 ms of
            // cooldown left.
            callback.onTick(2, SKILL_ACTIVE + SKILL_COOLDOWN - elapsed);
        } else {
            // Ready reaches the callback once, as the fence's end does; a new skill registers again.
            skillCallbacks.remove(key);
            callback.onTick(3, 0);
        }
    }

    private void deliverFence() {
        // The remaining time comes from TimeUtil, given the mine count and the stored endTime, and
        // is floored at 0.
        long left = Math.max(0, TimeUtil.getRemainingMillis(mines.size(),
                InterProcessPreferences.getInstance().getLong("endTime", 0L)));
        // Kept in a local so the last delivery still reaches the callback after the field is
        // cleared.
        TimerCallback callback = fenceCallback;
        if (left == 0) {
            fenceCallback = null;
        }
        callback.onTick(left > 0 ? 1 : 3, left);
    }
}
