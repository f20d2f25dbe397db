/*
 * Lists students in a RecyclerView with a serial number, name, roll number and a checkbox, shading
 * every other row. Checkbox changes write the selected flag straight into the StudentsHelper
 * objects of the shown list. The whole list is then handed to updatedStudentList on a new
 * AddEventActivity instance. The list is held by reference and never copied, so the selection
 * flags live in the caller's objects.
 */
package com.solvonix.theconnectplus.adapterrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.filterstudenthelper.StudentsHelper;
import com.solvonix.theconnectplus.view.addeventandactivitiy.AddEventActivity;

import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> {

    private List<StudentsHelper> updatedList;

    private Context context;
    private FragmentActivity Activity;
    private List<StudentsHelper> studentList;

    /**
     * Leaves both lists null; updateList must be called before the adapter is asked for its item
     * count.
     */
    public StudentListAdapter() {
    }

    /**
     * updatedList and studentList are the same list: the one shown, which checkbox changes go to.
     */
    public StudentListAdapter(List<StudentsHelper> studentList, Context context, FragmentActivity Activity) {
        this.studentList = studentList;
        this.context = context;
        this.Activity = Activity;
        updatedList = studentList;
    }

    /**
     * Points both fields at the new list together, keeping them the same list, then redraws every
     * row.
     */
    public void updateList(List<StudentsHelper> studentList) {
        this.studentList = studentList;
        updatedList = studentList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // Holders are marked not recyclable, so a holder bound to one student is not reused for
        // another and its checkbox listener stays tied to this position.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The serial number is one-based: position 0 shows 1.
        viewHolder.sn.setText(""+(position+1));
        viewHolder.student_name.setText(studentList.get(position).getName());
        viewHolder.student_roll_no.setText(studentList.get(position).getRollNo());

        // Rows with an odd serial number get a light grey background. Position 0 (serial 1) is
        // shaded, position 1 (serial 2) is not, and position 2 (serial 3) is.
        if((position + 1) % 2 != 0){
            viewHolder.row.setBackgroundColor(Color.parseColor("#E0E0E0"));
        }
       // The box is checked here before the listener is attached below, so showing a saved
       // selection does not trigger a call to updatedStudentList.
       if (studentList.get(position).isSelected()){
           viewHolder.selected_student.setChecked(true);
       }

       viewHolder.selected_student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               // Both branches set the flag to the box's new state and pass the full list, so the
               // receiver gets every student with current flags.
               AddEventActivity addEventActivity = new AddEventActivity();
               if (b) {
                   updatedList.get(position).setSelected(true);
                   addEventActivity.updatedStudentList(updatedList);
               }else {
                   updatedList.get(position).setSelected(false);
                   addEventActivity.updatedStudentList(updatedList);
               }
           }
       });
    }

    @Override
    public int getItemCount() {
        // Counts studentList, the same list the checkboxes write into.
        return this.studentList.size();
    }

    /**
     * Finds each row's views once at creation; row is the layout whose background gets shaded.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout row;
        public TextView sn, student_name, student_roll_no;
        public CheckBox selected_student;
        public ViewHolder(View parent) {
            super(parent);
            sn = (TextView) parent.findViewById(R.id.sn);
            student_name = (TextView) parent.findViewById(R.id.student_name);
            student_roll_no = (TextView) parent.findViewById(R.id.student_roll_no);
            row = (RelativeLayout) parent.findViewById(R.id.row);
            selected_student = (CheckBox) parent.findViewById(R.id.selected_student);
        }


    }

}
