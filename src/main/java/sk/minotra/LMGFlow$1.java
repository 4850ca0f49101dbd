package sk.minotra;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class LMGFlow$1 implements CommandListener {
    private final LMGFlow flow;

    LMGFlow$1(LMGFlow flow) {
        this.flow = flow;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Commands are matched by equals against the flow's fields, so a command that matches none
        // of them is ignored.
        if(command.equals(this.flow.levelOneCommand))
            this.flow.vGoToLevel(LMGFlow.getLevelOne(this.flow));
        else
        if(command.equals(this.flow.levelTwoCommand))
            this.flow.vGoToLevel(LMGFlow.getLevelTwo(this.flow));
        else
        if(command.equals(this.flow.menuCommand))
            this.flow.vGoToLevel(3);
        else
        if(command.equals(this.flow.exitCommand))
            LMGFlow.exitFlow(this.flow);
    }
}
