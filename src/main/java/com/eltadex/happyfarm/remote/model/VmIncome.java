/*
 * Maps the income page data into public fields and nested holders for friends, ladder stage, day
 * count, today's totals, bonus schedule and master.
 */
package com.eltadex.happyfarm.remote.model;

import java.util.List;

/**
 * 收益页数据
 */
public class VmIncome {
    public List<Friend> friendList;
    /**
     * A separate count sent with the data; this class does not derive it from friendList.
     */
    public int validFriendNum;
    public Ladder ladder;
    public CountDay countDay;
    public Today today;
    public BonusDragonSchedule bonusDragonSchedule;
    public Master master;

    public static class Friend {
        public String prenticeImg;
    }

    /**
     * 阶梯推广: 阶段 1..10, 阶梯总奖金, 加速倍数
     */
    public static class Ladder {
        public int ladder;
        public int money;
        /**
         * multiply is kept as a string, so it can be displayed as received.
         */
        public String multiply;
    }

    public static class CountDay {
        public int total;
    }

    public static class Today {
        public int total;
        public int prenticeMoney;
        public int discipleMoney;
    }

    /**
     * schedule 为千分之一的百分比, 100000 即 100%
     */
    public static class BonusDragonSchedule {
        /**
         * To get a percent, divide by 1000; e.g. 50000 gives 50%, and 100000 gives 100%.
         */
        public int schedule;
        public String prentice;
        public String disciple;
        public String other;
    }

    public static class Master {
        public int id;
        public String image;
        public String nick;
    }
}
