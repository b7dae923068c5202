package com.zenvalin.demo.basic;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.Matrix2x2;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

//! This class represents a part of the border.
public class Border extends StaticObject
{
  public Border( DynamicWorld pWorld, int pX, int pY, int pAngle )
  {
    try                                         //catch any problems
    {
      Matrix2x2 rotation = new Matrix2x2(pAngle); //init the rotation matrix

      // The box spans 400 by 300 units around its local origin, 100 of them below it, so after
      // rotation the shape is offset from the spawn point.
      Vector2[] poly = new Vector2[] { new Vector2(-200, -200), new Vector2(200, -200), new Vector2(200, 100), new Vector2(-200, 100) }; //work with raw data
      for(int j = 0; j < poly.length; j++) poly[j].multiply(rotation); //rotate the box
      initBody(pWorld, new CollisionProxy(poly, false)); //call the initBody method of the StaticObject class

      // The spawn point is pushed 200 units along the rotated y axis so the box sits outside the
      // given position, facing the playfield.
      Vector2 pos = new Vector2(pX, pY).shiftLeft(); //init the new position
      Vector2 move = new Vector2(0, 200);            //init the shift vector
      move.multiply(rotation);                       //rotate the shift vector
      pos.add(move);                                 //move the position
      // Static bodies are spawned with angle 0 because the rotation is already baked into the
      // polygon vertices.
      spawnBody(pos, 0);                             //spawn the body of the static object
    }
    catch(PhysicsException e) { e.printStackTrace(); }
  }
}
