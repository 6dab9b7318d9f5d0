/*
 * Raw resource ids for the top-three rank animations; the hot and new aliases of each rank share
 * its one id. That id is copied when the class initialises, so reassigning rankFirst later leaves
 * rank1HotAnimation unchanged.
 */
package com.torbedor.readnovel.book.store.impl;

/** Raw ids of the rank views' first-three animations; pinned in res/values/public_storerank.xml. */
public abstract class RankResources {
    public static int rankFirst = 0x7f116800;
    public static int rankSecond = 0x7f116801;
    public static int rankThird = 0x7f116802;
    public static int rank1HotAnimation = rankFirst;
    public static int rank1NewAnimation = rankFirst;
    public static int rank2HotAnimation = rankSecond;
    public static int rank2NewAnimation = rankSecond;
    public static int rank3HotAnimation = rankThird;
    public static int rank3NewAnimation = rankThird;
}
