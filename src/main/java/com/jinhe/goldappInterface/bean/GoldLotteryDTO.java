package com.jinhe.goldappInterface.bean;

/**
 * An ad lottery that the gold component announces.
 */
public class GoldLotteryDTO {
}
