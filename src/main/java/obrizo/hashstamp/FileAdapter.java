/*
 * Supplies the rows of the file picker's list: each row shows one entry name with a folder or file
 * icon. The icon is chosen from a Boolean array whose index must match the index of the name
 * array.
 */
package obrizo.hashstamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class FileAdapter extends ArrayAdapter<String>{

    Boolean isFolder[];

    FileAdapter(Context context, String arrays[], Boolean isFolder[]){
        super(context, R.layout.list_row, arrays);
        this.isFolder = isFolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
        String singleListItem = getItem(position);
        TextView directory = (TextView)customView.findViewById(R.id.tv_directory);
        ImageView listType = (ImageView) customView.findViewById(R.id.iv_list_type);
        directory.setText(singleListItem);
        // isFolder[position] must exist for every name position. FilePicker fills both arrays in
        // the same sorted order, so index i describes the same entry in each.
        if(isFolder[position]){
            listType.setImageResource(R.drawable.ic_folder);
        }else{
            listType.setImageResource(R.drawable.ic_file);
        }
        return customView;
    }
}
