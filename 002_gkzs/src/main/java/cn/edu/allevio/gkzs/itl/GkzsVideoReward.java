/*
 * Receives a reward as a name and a double amount; returns nothing.
 */
package cn.edu.allevio.gkzs.itl;

public interface GkzsVideoReward {

	void onReward(String name, double amount);
}
