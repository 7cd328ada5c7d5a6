package dao;

import app.data.Updatable;

/**
 * DAO of timer_table; its only operation is the update it inherits.
 */
public interface TimerDao extends Updatable {
}
