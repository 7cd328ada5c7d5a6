/*
 * Single-method callback that receives a TimerEntity to apply as an update.
 */
package app.data;

import app.model.TimerEntity;

public interface Updatable {
  void update(TimerEntity entity);

}
