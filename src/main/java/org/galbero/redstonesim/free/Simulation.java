/*
 * Shows a Circuit as a scene actor and passes user actions through to it. draw renders only the
 * current layer, and act counts down a key-repeat delay before ticking the circuit. Tool cycling
 * and level changes are accepted only while that delay is zero, and each accepted change restarts
 * it. touch and pan turn stage coordinates into grid cells 34 units wide and hand the selected
 * tool and layer to the circuit. The remaining methods forward saving, resizing, undo and file
 * state straight to the circuit.
 */
package org.galbero.redstonesim.free;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * This is the core class which draws the redstone circuits and also
 * handles any interactions.
 *
 */
public class Simulation extends Actor
{
    /**
     * Value the delay is reset to after each accepted tool or level change, in the same units as
     * the delta passed to act.
     */
    private static final float KEY_DELAY = 0.2f;

    /**
     * Time left before another tool or level change is accepted; zero means ready.
     */
    private float delay;

    private Circuit circuit = new Circuit();
    private Tool tool;

    /**
     * Zero-based layer shown and edited; getLevel reports it one-based.
     */
    private int level;

    public Simulation()
    {
        this.tool = Tool.Torch;
        this.level = 0;
    }

    @Override
    public void draw(SpriteBatch batch, float alpha)
    {
        circuit.render(level, batch, alpha);
    }

    @Override
    public void act(float delta)
    {
        if (delay > 0)
        {
            delay -= delta;
            // Clamping to exactly zero matters because the tool and level methods test delay == 0;
            // a leftover negative value would block them forever.
            if (delay < 0)
            {
                delay = 0;
            }
        }
        circuit.tick(delta);
    }

    public void switchTool(Tool newTool)
    {
        this.tool = newTool;
    }

    public void iterateUpTool()
    {
        int index = 0;
        if (delay == 0)
        {
            Tool[] values = Tool.values();
            // Linear search for the current tool's index among the enum values.
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] == this.tool)
                {
                    index = i;
                }
            }
            // Wraps past the end: with 17 tools, Glass at index 16 moves to 17, which resets to
            // Hand at 0.
            index++;
            if (index >= values.length)
            {
                index = 0;
            }

            tool = values[index];
            delay = KEY_DELAY;
            System.out.println(tool);
        }
    }

    public void iterateDownTool()
    {
        int index = 0;
        if (delay == 0)
        {
            Tool[] values = Tool.values();
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] == this.tool)
                {
                    index = i;
                }
            }
            // Wraps below zero: Hand at index 0 moves to -1, which resets to the last tool, Glass.
            index--;
            if (index < 0)
            {
                index = values.length - 1;
            }

            tool = values[index];
            delay = KEY_DELAY;
            System.out.println(tool);
        }
    }

    public void upLevel()
    {
        if (delay == 0)
        {
            this.level++;
            // Keeps level at most height minus 1, so a 4-layer circuit stops at level 3.
            if (level >= circuit.getCircuitHeight() - 1)
            {
                this.level = circuit.getCircuitHeight() - 1;
            }
            delay = KEY_DELAY;
        }
    }

    public void downLevel()
    {
        if (delay == 0)
        {
            this.level--;
            if (level < 0)
            {
                this.level = 0;
            }
            delay = KEY_DELAY;
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable)
    {
        // Claims input only strictly inside the circuit's drawn area in local coordinates; points
        // on the edges return null.
        if (x > 0 && x < circuit.getWidth() && y > 0 && y < circuit.getHeight())
        {
            return this;
        }
        else
        {
            return null;
        }
    }

    public boolean touch(Vector2 touch)
    {
        // Local position 70 becomes cell 70 / 34 = 2.05, truncated to 2; the result of circuit.use
        // is passed back to the caller.
        Vector2 touchDown = stageToLocalCoordinates(touch);
        int touchDownX = localToCircuitGrid(touchDown.x);
        int touchDownY = localToCircuitGrid(touchDown.y);

        return circuit.use(tool, touchDownX, touchDownY, level);
    }

    public void pan(Vector2 touch)
    {
        Vector2 touchDown = stageToLocalCoordinates(touch);
        int touchDownX = localToCircuitGrid(touchDown.x);
        int touchDownY = localToCircuitGrid(touchDown.y);

        // Drags place with add at the touched cell, while a tap goes through use.
        circuit.add(tool, touchDownX, touchDownY, level);
    }

    /**
     * The cast truncates toward zero, so local positions from -33.9 up to 33.9 all map to cell 0.
     */
    private int localToCircuitGrid(float pos)
    {
        int divisor = 34;
        return (int) (pos / divisor);
    }

    @Override
    public float getWidth()
    {
        // Horizontal size comes from the circuit length and vertical size from its width, each
        // times the 34-unit cell size.
        return circuit.getCircuitLength() * 34;
    }

    @Override
    public float getHeight()
    {
        return circuit.getCircuitWidth() * 34;
    }

    public int getCircuitWidth()
    {
        return circuit.getCircuitWidth();
    }

    public int getCircuitHeight()
    {
        return circuit.getCircuitHeight();
    }

    public int getCircuitLength()
    {
        return circuit.getCircuitLength();
    }

    public boolean changesMade()
    {
        return circuit.changesMade();
    }

    public void saved()
    {
        circuit.saved();
    }

    public void newCircuit()
    {
        System.out.println("new circuit");
        circuit.newCircuit();
    }

    public void resize(int length, int width, int height)
    {
        circuit.resize(length, width, height);
    }

    public void saveInitialForUndo()
    {
        circuit.saveInitialForUndo();
    }

    public void removeInitialForUndo()
    {
        circuit.removeInitialForUndo();
    }

    public boolean undo()
    {
        return circuit.undo();
    }

    public boolean redo()
    {
        return circuit.redo();
    }

    public int getLevel()
    {
        return level + 1;
    }

    public Redstone[][][] getCircuit()
    {
        return circuit.getCircuit();
    }

    public void open(Redstone[][][] open)
    {
        circuit.open(open);
    }
}
